// Stand-in for the Baidu map SDK's MyLocationData: the phone's position as the map shows it.
package com.baidu.mapapi.map;

public class MyLocationData {
	public final double latitude;
	public final double longitude;
	public final float accuracy;
	public final float direction;
	public final float speed;

	private MyLocationData(Builder b) {
		latitude = b.latitude;
		longitude = b.longitude;
		accuracy = b.accuracy;
		direction = b.direction;
		speed = b.speed;
	}

	public static class Builder {
		private double latitude;
		private double longitude;
		private float accuracy;
		private float direction;
		private float speed;

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public Builder accuracy(float accuracy) {
			this.accuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public Builder speed(float speed) {
			this.speed = speed;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
