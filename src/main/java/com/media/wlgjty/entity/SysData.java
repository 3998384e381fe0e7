/*
 * Holds one configuration record as five strings that start empty, so getters return "" rather
 * than null until a setter stores something else.
 */
package com.media.wlgjty.entity;

public class SysData {

	private String SysID ="";
	private String CfgType ="";
	private String CfgName = "";
	private String CfgValue = "";
	private String Comment = "";
	
	public void setSysID(String sysID){
		SysID = sysID;
	}
	public String getSysID(){
		return SysID;
	}
	
	public void setCfgType(String cfgType){
		CfgType = cfgType;
	}
	public String getCfgType(){
		return CfgType;
	}
	
	public void setCfgName(String cfgName){
		CfgName = cfgName;
	}
	public String getCfgName(){
		return CfgName;
	}
	
	public void setCfgValue(String cfgValue){
		CfgValue = cfgValue;
	}
	public String getCfgValue(){
		return CfgValue;
	}
	
	public void setComment(String comment){
		Comment = comment;
	}
	public String getComment(){
		return Comment;
	}
}
