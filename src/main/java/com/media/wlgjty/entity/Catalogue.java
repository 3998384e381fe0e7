/*
 * Holds one menu entry: its position, Chinese and English titles, the image IDs and names for the
 * normal and pressed states, the class the entry stands for, and a permission flag. The flag is
 * the only value that can change after construction.
 */
package com.media.wlgjty.entity;

import java.io.Serializable;

/** 目录实体类 */
public class Catalogue implements Serializable {

	/**
	 * A fixed version ID, so serialized instances stay readable as long as the field layout is
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int index; // 序号
	private int pictureNormalId; // 正常情况下的图片ID
	private int picturePressId; // 按压情况下的图片ID
	private String pictureNormalName; // 正常情况下的图片名
	private String picturePressName; // 按压情况下的图片名
	private String titleCHName; // 中文标题
	private String titleENName; // 英文标题
	/**
	 * A Class reference serializes by name, so the class must be loadable wherever the object is
	 * deserialized.
	 */
	private Class<?> catalogueclass; // 目录对应的类
	private boolean power; // 权限

	/**
	 * The arguments come in a different order from the fields: both titles come before the image
	 * IDs. Positional callers must follow this signature.
	 */
	public Catalogue(int index, String titleCHName, String titleENName, int pictureNormalId, int picturePressId,
			String pictureNormalName, String picturePressName, Class<?> catalogueclass, boolean power) {
		this.index = index;
		this.titleCHName = titleCHName;
		this.titleENName = titleENName;
		this.pictureNormalId = pictureNormalId;
		this.picturePressId = picturePressId;
		this.pictureNormalName = pictureNormalName;
		this.picturePressName = picturePressName;
		this.catalogueclass = catalogueclass;
		this.power = power;
	}

	public int getIndex() {
		return index;
	}

	public int getPictureNormalId() {
		return pictureNormalId;
	}

	public int getPicturePressId() {
		return picturePressId;
	}

	public String getPictureNormalName() {
		return pictureNormalName;
	}

	public String getPicturePressName() {
		return picturePressName;
	}

	public String getTitleCHName() {
		return titleCHName;
	}

	public String getTitleENName() {
		return titleENName;
	}

	public Class<?> getCatalogueclass() {
		return catalogueclass;
	}

	public boolean isPower() {
		return power;
	}

	/**
	 * Permission is the only mutable state, so one shared Catalogue can be re-enabled or disabled
	 * without rebuilding the entry.
	 */
	public void setPower(boolean power) {
		this.power = power;
	}
}
