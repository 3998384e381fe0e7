/*
 * Holds one industry type, pairing its id with its display name, both as strings.
 */
package com.media.wlgjty.entity;

/**
 * 周边搜索的行业类型（Woolinte_IndustryType：Nub, TypeName）。
 */
public class ZhouBianType {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
