/*
 * Bundles one bill: its header, the list of its detail lines and a bill id held on its own. The
 * constructor and setters store the given objects and list reference as they are, and nothing
 * checks that billNumberID matches the ids inside the header or the lines.
 */
package com.media.wlgjty.entity;

import java.util.List;

public class Woolinte_BillIndexRoot {
	private String billNumberID;
	private Woolinte_BillIndex billndex;
	private List<Woolinte_BillIndex_List> billList;
	
	public Woolinte_BillIndexRoot(String billNumberID,
			Woolinte_BillIndex billndex, List<Woolinte_BillIndex_List> billList) {
		super();
		this.billNumberID = billNumberID;
		this.billndex = billndex;
		this.billList = billList;
	}
	/**
	 * All three fields stay null here, so getBillList can return null rather than an empty list.
	 */
	public Woolinte_BillIndexRoot(){
		
	}
	public String getBillNumberID() {
		return billNumberID;
	}
	public void setBillNumberID(String billNumberID) {
		this.billNumberID = billNumberID;
	}
	public Woolinte_BillIndex getBillndex() {
		return billndex;
	}
	public void setBillndex(Woolinte_BillIndex billndex) {
		this.billndex = billndex;
	}
	public List<Woolinte_BillIndex_List> getBillList() {
		return billList;
	}
	public void setBillList(List<Woolinte_BillIndex_List> billList) {
		this.billList = billList;
	}
	
	
}
