package com.example.mooodhear.object;

/**
 * A program (playlist) kept by MSProgramModel.
 */
public class MSProgramDO {
}
