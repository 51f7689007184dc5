/*
 * Plain mutable holder with no checks, read and written through DBManager's findHba and updateHba.
 * Each row uses only some of the fields: in the tests the STEP row carries date, swing and count,
 * the TOTAL row carries count, and the RATIO row carries ratio.
 */
package com.bridatia.model;

/**
 * One row of the hba table: today's steps (STEP), the stored total (TOTAL) or the calibrated
 * swings per step (RATIO). The date is kept as yyyyMMdd text.
 */
public class Hba
{
	
	private int id;
	
	private int count;
	
	private int swing;
	
	private double ratio;
	
	private String date;

	public int getId() { return id; }

	public void setId( int id ) { this.id = id; }

	public int getCount() { return count; }

	public void setCount( int count ) { this.count = count; }

	public int getSwing() { return swing; }

	public void setSwing( int swing ) { this.swing = swing; }

	public double getRatio() { return ratio; }

	public void setRatio( double ratio ) { this.ratio = ratio; }

	public String getDate() { return date; }

	public void setDate( String date ) { this.date = date; }

}
