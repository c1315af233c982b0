package com.jalladex.middlewareapi.resource;

/** A way classes are taught (in person, online, ...). */
public class InstructionModes {
	public String Mode;
	public String Descr;
}
