package com.mobmatrix.mobmatrixappwall.AppWall;

/** Stand-in for the MobMatrix app wall (an ad service, not rebuilt): the exit screen only creates it. */
public class MobMatrixAppWall {
}
