/*
 * One row of the instruction_modes answer; fields match JSON keys.
 */
package com.jalladex.middlewareapi.resource;

public class InstructionModes {
	public String Mode;
	public String Descr;
}
