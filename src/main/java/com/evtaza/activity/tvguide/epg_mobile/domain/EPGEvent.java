/*
 * A programme entry in the guide: mutable ids, title, description, start and end times and a
 * selection flag, passed between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the fields in the same order and with the same types. The framework
 * rebuilds instances through CREATOR.
 */
package com.evtaza.activity.tvguide.epg_mobile.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class EPGEvent implements Parcelable {

	private long uid;
	private String connection_id;
	private String programme_title;
	private String programme_desc;
	private String epg_channel_id;
	/**
	 * isCurrent compares these two values with System.currentTimeMillis(), so they are treated as
	 * epoch milliseconds.
	 */
	private long start_time;
	private long end_time;
	/**
	 * UI selection flag. It is parcelled as one byte and left out of toString.
	 */
	private boolean selected;

	public EPGEvent() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
	 * a field in one without the other shifts every later read onto the wrong data.
	 */
	protected EPGEvent(Parcel in) {
		uid = in.readLong();
		connection_id = in.readString();
		programme_title = in.readString();
		programme_desc = in.readString();
		epg_channel_id = in.readString();
		start_time = in.readLong();
		end_time = in.readLong();
		// Any non-zero byte reads back as true, matching the 1/0 written in writeToParcel.
		selected = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getConnection_id() {
		return connection_id;
	}

	public long getEnd_time() {
		return end_time;
	}

	public String getEpg_channel_id() {
		return epg_channel_id;
	}

	public String getProgramme_desc() {
		return programme_desc;
	}

	public String getProgramme_title() {
		return programme_title;
	}

	public long getStart_time() {
		return start_time;
	}

	public long getUid() {
		return uid;
	}

	/**
	 * Both bounds are inclusive. With start 1000 and end 2000, a clock at exactly 2000 still
	 * counts as current, so an event ending at the same millisecond the next one starts makes both
	 * current at that instant.
	 */
	public boolean isCurrent() {

		final long currentTime = (System.currentTimeMillis());
		return currentTime >= start_time && currentTime <= end_time;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setConnection_id(String connection_id) {
		this.connection_id = connection_id;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public void setEpg_channel_id(String epg_channel_id) {
		this.epg_channel_id = epg_channel_id;
	}

	public void setProgramme_desc(String programme_desc) {
		this.programme_desc = programme_desc;
	}

	public void setProgramme_title(String programme_title) {
		this.programme_title = programme_title;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		// The label reads EPGModel, and the selected flag is not printed.
		return "EPGModel{" + "uid=" + uid + ", connection_id=" + connection_id + ", programme_title='" + programme_title + '\'' + ", programme_desc='" + programme_desc + '\'' + ", epg_channel_id='" + epg_channel_id + '\'' + ", start_time=" + start_time + ", end_time=" + end_time + '}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(uid);
		dest.writeString(connection_id);
		dest.writeString(programme_title);
		dest.writeString(programme_desc);
		dest.writeString(epg_channel_id);
		dest.writeLong(start_time);
		dest.writeLong(end_time);
		dest.writeByte((byte) (selected ? 1 : 0));
	}

	/**
	 * Parcelable requires a public static field with this exact name to recreate instances.
	 */
	public static final Parcelable.Creator<EPGEvent> CREATOR = new Creator<EPGEvent>() {
		@Override
		public EPGEvent createFromParcel(Parcel source) {
			return new EPGEvent(source);
		}

		@Override
		public EPGEvent[] newArray(int size) {
			return new EPGEvent[size];
		}
	};
}
