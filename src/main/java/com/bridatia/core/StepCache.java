/*
 * Holds the latest swing count process-wide; volatile makes a write visible to other threads.
 */
package com.bridatia.core;

public class StepCache
{
	
	private volatile static int swing;

	public static int getSwing() { return swing; }

	public static void setSwing( int swing ) { StepCache.swing = swing; }

}
