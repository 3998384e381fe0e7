/*
 * Holds one batch belonging to a goods line: product ID, goods number, expiry and production
 * dates, count and quantity, cost price, and the line's order. Every value is kept as an unparsed
 * String, so validating and converting dates and numbers is left to the code that fills or reads
 * the batch.
 */
package com.media.wlgjty.entity;

/** GoodsBatch的实体类 */
public class GoodsBatch {

	/** 商品ID */
	private String ptypeId;
	/** 货号 */
	private String goodsNumber;
	/** 过期日期 */
	private String batchEndDate;
	/** 批次数量 */
	private String batchCount;
	/** 批次数量 */
	private String batchQty;
	/** 批次成本价 */
	private String batchCostPrice;
	/** 批次生产日期 */
	private String batchProduceDate;

	/** 每一行商品单的次序. */
	private String goodsOrder;

	/**
	 * All eight arguments are Strings in a fixed order: batchCount before batchQty, and
	 * batchCostPrice before batchProduceDate. The compiler cannot catch two swapped arguments.
	 */
	public GoodsBatch(String ptypeId, String goodsNumber, String batchEndDate, String batchCount,String batchQty ,String batchCostPrice, String batchProduceDate,String goodsOrder) {
		super();
		this.ptypeId = ptypeId;
		this.goodsNumber = goodsNumber;
		this.batchEndDate = batchEndDate;
		this.batchCount = batchCount;
		this.batchQty = batchQty;
		this.batchCostPrice = batchCostPrice;
		this.batchProduceDate = batchProduceDate;
		this.goodsOrder = goodsOrder;
	}

	public String getBatchProduceDate() {
		return batchProduceDate;
	}

	public void setBatchProduceDate(String batchProduceDate) {
		this.batchProduceDate = batchProduceDate;
	}

	public String getBatchCostPrice() {
		return batchCostPrice;
	}

	public void setBatchCostPrice(String batchCostPrice) {
		this.batchCostPrice = batchCostPrice;
	}

	public String getPtypeId() {
		return ptypeId;
	}

	public void setPtypeId(String ptypeId) {
		this.ptypeId = ptypeId;
	}

	public String getGoodsNumber() {
		return goodsNumber;
	}

	public void setGoodsNumber(String goodsNumber) {
		this.goodsNumber = goodsNumber;
	}

	public String getBatchEndDate() {
		return batchEndDate;
	}

	public void setBatchEndDate(String batchEndDate) {
		this.batchEndDate = batchEndDate;
	}

	public String getBatchCount() {
		return batchCount;
	}

	public void setBatchCount(String batchCount) {
		this.batchCount = batchCount;
	}

	public String getBatchQty() {
		return batchQty;
	}

	public void setBatchQty(String batchQty) {
		this.batchQty = batchQty;
	}

	/**
	 * goodsOrder is the only link from a batch back to the position of its goods line. Batches for
	 * different lines of the same product differ only by this value.
	 */
	public String getGoodsOrder() {
		return goodsOrder;
	}

	public void setGoodsOrder(String goodsOrder) {
		this.goodsOrder = goodsOrder;
	}

	/**
	 * Lists ptypeId through batchCostPrice only. batchProduceDate and goodsOrder do not appear in
	 * the text.
	 */
	@Override
	public String toString() {
		return "GoodsBatch [ptypeId=" + ptypeId + ", goodsNumber=" + goodsNumber + ", batchEndDate=" + batchEndDate + ", batchCount=" + batchCount
				+ ", batchQty=" + batchQty + ", batchCostPrice=" + batchCostPrice + "]";
	}

}
