/*
 * Tests whether a count falls in one of two windows based on its last two digits. Each window
 * keeps the last count it checked, so that hits within 15 of each other are reported only once.
 * The Native methods are the pure window tests, and the check methods add the repeat suppression
 * and update the stored count.
 */
package com.bridatia.core;

public class StepUtil
{
	
	private static int lastStepOneSound = 0;
	
	private static int lastStepTwoSound = 0;
	/**
	 * 判断一儿音
	 * @param num
	 * @return
	 */
	public static boolean checkOneSound(int num)
	{
		
		boolean result = checkOneSoundNative(num);
		
		// A hit is suppressed when the previous count was also a hit and is at most 15 below this
		// one; for example, 146 after 140 gives false. The stored count starts at 0, so the first
		// hit is never suppressed.
		if(result && (num - lastStepOneSound <= 15))
		{
			
			boolean lastResult = checkOneSoundNative(lastStepOneSound);
			
			if(lastResult)
			{
				result = false;
			}
			else
			{
				result = true;
			}
			
		}
		
		// The stored count is updated on every call, hit or not.
		lastStepOneSound = num;
		
		return result;
		
	}
	
	public static boolean checkOneSoundNative(int num)
	{
		
		if(num >= 45)
		{
			String number = String.valueOf(num);
			
			// Uses the last two digits, so 1250 gives 50 and is a hit; counts below 45 are never
			// hits.
			String numberTail = number.substring(number.length() - 2, number.length());
			
			int checkNum = Integer.parseInt(numberTail);
			
			if (checkNum >= 45 && checkNum <= 60)
			{
				return true;
			}
		}
		
		return false;
		
	}
	
	/**
	 * 判断二儿音
	 * @param num
	 * @return
	 */
	public static boolean checkTwoSound(int num)
	{
		
		boolean result = checkTwoSoundNative(num);
		
		if(result && (num - lastStepTwoSound <= 15))
		{
			
			boolean lastResult = checkTwoSoundNative(lastStepTwoSound);
			
			if(lastResult)
			{
				result = false;
			}
			else
			{
				result = true;
			}
			
		}
		
		lastStepTwoSound = num;
		
		return result;
		
	}
	
	public static boolean checkTwoSoundNative(int num)
	{
		
		// Below 100 only 95 to 99 count; tails of 0 to 10 apply only from 100 upward.
		if(num >= 95 && num <= 99)
		{
			return true;
		}
		
		if(num >= 100)
		{
			
			String number = String.valueOf(num);
			
			String numberTail = number.substring(number.length() - 2, number.length());
			
			int checkNum = Integer.parseInt(numberTail);
			
			// For example, 203 has the tail 3 and 195 has the tail 95, so both are hits.
			if ((checkNum >= 0 && checkNum <= 10) || (checkNum >= 95 && checkNum <= 99))
			{
				return true;
			}
			
		}
		return false;
		
	}
	
}
