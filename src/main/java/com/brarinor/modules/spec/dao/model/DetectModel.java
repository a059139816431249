/*
 * Plain holder for one DETECT row, filled and read by DetectDao. id stays null until an insert
 * sets it. insertTime and userId may be null, and the other fields are primitives, so they always
 * have a value.
 */
package com.brarinor.modules.spec.dao.model;

import java.util.Date;

/**
 * One stored reading (table DETECT, see DetectDao).
 */
public class DetectModel {

	/**
	 * Null means not yet stored, and DetectDao then leaves _id unbound.
	 */
	private Long id;
	private int detectType;
	private double detectValue;
	private Date insertTime;
	private int nurserType;
	private int partType;
	private String userId;

	/**
	 * Used to build an entity field by field before it is inserted.
	 */
	public DetectModel() {
	}

	/**
	 * The argument order is the column order that DetectDao.readEntity reads.
	 */
	public DetectModel(Long id, int detectType, double detectValue, Date insertTime,
			int nurserType, int partType, String userId) {
		this.id = id;
		this.detectType = detectType;
		this.detectValue = detectValue;
		this.insertTime = insertTime;
		this.nurserType = nurserType;
		this.partType = partType;
		this.userId = userId;
	}

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public int getDetectType() { return detectType; }
	public void setDetectType(int detectType) { this.detectType = detectType; }
	public double getDetectValue() { return detectValue; }
	public void setDetectValue(double detectValue) { this.detectValue = detectValue; }
	public Date getInsertTime() { return insertTime; }
	public void setInsertTime(Date insertTime) { this.insertTime = insertTime; }
	public int getNurserType() { return nurserType; }
	public void setNurserType(int nurserType) { this.nurserType = nurserType; }
	public int getPartType() { return partType; }
	public void setPartType(int partType) { this.partType = partType; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
}
