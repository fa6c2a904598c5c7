#!/usr/bin/env bash
# Called by the pom in generate-sources: unpacks the AARs that maven-dependency-plugin copied into
# target/aars (their classes into target/classes, the test ones into target/test-classes), then
# makes R for the app and each library package, and the resource APK that Robolectric loads,
# with Debian's aapt against the API-29 framework-res.apk.
set -euo pipefail
cd "$(dirname "$0")/.."
for kind in main test; do
  dest=target/classes
  [ "$kind" = test ] && dest=target/test-classes
  mkdir -p "$dest"
  for aar in target/aars/$kind/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$dest"; fi
  done
done
res=()
packages=()
for dir in target/aars/main/*/; do
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/generated-sources/r -F target/resources.ap_
