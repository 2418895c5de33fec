/*
 * Holds one numbered, named interval of a calendar year with its start and end dates, and answers
 * whether a given date falls inside, before or after it. Every comparison first passes each date
 * through ProgramCentralUtil.removeTimeFromDate, so the checks compare the adjusted values rather
 * than the raw timestamps.
 */
package com.calnera.apps.program.fiscal;

import com.calnera.apps.program.ProgramCentralUtil;

import java.util.Date;

 /**
 * This class holds the information of each interval present in each calendar.
 */
public class Interval
 {
	 private Date startDate;
	 private Date endDate;
	 private int intervalNumber;

	 private int year;

	 private String name;



	public Interval(Date startDate, Date endDate, int intervalNumber, int year, String name)
	{
		// An interval whose start and end are the same date is accepted; only an end earlier than
		// the start is rejected.
		if(endDate.before(startDate)){
			throw new java.lang.IllegalArgumentException( "startDate="+startDate+", endDate="+endDate);
		}
		this.startDate = startDate;
		this.endDate = endDate;
		this.intervalNumber = intervalNumber;
		this.year = year;

		this.name = name;
	}


	 public Date getEndDate()
	 {
		 return endDate;
	 }

	 public int getIntervalNumber()
	 {
		 return intervalNumber;
	 }

	 public Date getStartDate()
	 {
		 return startDate;
	 }

	 public int getYear()
	 {
		 return year;
	 }


	 public String getName()
	 {
	 	return name;
	 }



	 public boolean includes(Date date){
	 	Date startDay = ProgramCentralUtil.removeTimeFromDate(null, startDate);
	 	Date endDay = ProgramCentralUtil.removeTimeFromDate(null, endDate);
	 	Date dateDay = ProgramCentralUtil.removeTimeFromDate(null, date);

		// Both bounds are inclusive: for an interval from 1 Jan to 31 Jan, a date of 31 Jan
		// matches through endDay.equals(dateDay) and returns true.
		return (startDay.equals(dateDay) || startDay.before(dateDay)) &&
						(endDay.after(dateDay) || endDay.equals(dateDay));

	 }

	 public boolean before(Date date){
	 	// True only when the interval's end falls before the date, so a date on the end day itself
	 	// gives false.
	 	return ProgramCentralUtil.removeTimeFromDate(null, endDate).before(ProgramCentralUtil.removeTimeFromDate(null, date));
	 }

	 public boolean after(Date date){
	 	// True only when the interval starts after the date, so a date on the start day gives
	 	// false.
	 	return ProgramCentralUtil.removeTimeFromDate(null, startDate).after(ProgramCentralUtil.removeTimeFromDate(null, date));
	 }



	 public String toString(){
		 StringBuffer buf = new StringBuffer();

		 buf.append("Interval");
		 buf.append("{");

		 buf.append("intervalNumber=").append(intervalNumber);
		 buf.append(", ").append("year=").append(year);
		 buf.append(", ").append("startDate=").append(Helper.toString(startDate));
		 buf.append(", ").append("endDate=").append(Helper.toString(endDate));
		buf.append(", ").append("name=").append(getName());


		 buf.append("}");

		 return buf.toString();
	 }
 }
