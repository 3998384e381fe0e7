// Stand-in for the Baidu map SDK's TextOptions: describes a text label on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {
	private int bgColor;
	private int fontSize;
	private int fontColor;
	private String text;
	private LatLng position;

	public TextOptions bgColor(int bgColor) {
		this.bgColor = bgColor;
		return this;
	}

	public TextOptions fontSize(int fontSize) {
		this.fontSize = fontSize;
		return this;
	}

	public TextOptions fontColor(int fontColor) {
		this.fontColor = fontColor;
		return this;
	}

	public TextOptions text(String text) {
		this.text = text;
		return this;
	}

	public TextOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	@Override
	Overlay create() {
		// Returns a bare Overlay without the text or position, where the Baidu SDK returns a Text
		// overlay.
		return new Overlay();
	}
}
