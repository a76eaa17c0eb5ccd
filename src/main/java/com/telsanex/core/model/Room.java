/*
 * Models a room with a table id, number, name, images, floor, icon, colour and string flags, and
 * orders rooms by floor number through Comparable. Flags default to "0", view priority to "1" and
 * FSeq to 99. Boolean helpers treat "1" as true when reading the custom-image, favourite and
 * overall flags, and setFavorite writes the favourite flag back as "1" or "0".
 */
package com.telsanex.core.model;

import java.io.Serializable;

public class Room implements Comparable<Room>, Serializable
{
	// 数据表ID
	private int id;
	// 房间编号
	private String FRoomNo;
	// 名称
	private String FName;
	// 默认图片
	private String FImage;
	// 自定义图片
	private String FImageName;
	// 楼层
	private String FFloor;
	// 是否自定义图片
	private String FIsCustomImage = "0";
	// 分类识别码
	private String FIdentifyIcon;
	// 默认色调
	private String FIdentifyColor;
	// 显示优先级
	private String FViewPriority = "1";
	// 是否收藏
	private String FIsFavorties = "0";
	// 是否整体设备
	private String FIsOverall = "0";
	
	private int FSeq = 99;
	
	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getFRoomNo()
	{
		return FRoomNo;
	}

	public void setFRoomNo(String roomNo)
	{
		this.FRoomNo = roomNo;
	}

	public String getFName()
	{
		return FName;
	}

	public void setFName(String fName)
	{
		FName = fName;
	}

	/**
	 * Returns "" instead of null, so callers can use the image string without a null check; the
	 * other string getters return null when unset.
	 */
	public String getFImage()
	{
		return FImage == null ? "" : FImage;
	}

	public void setFImage(String fImage)
	{
		FImage = fImage;
	}

	public String getFImageName()
	{
		return FImageName;
	}

	public void setFImageName(String fImageName)
	{
		FImageName = fImageName;
	}

	public String getFFloor()
	{
		return FFloor;
	}

	public void setFFloor(String floor)
	{
		FFloor = floor;
	}

	public String getFIsCustomImage()
	{
		return FIsCustomImage;
	}

	/**
	 * Null-safe: null, or anything other than "1", gives false.
	 */
	public boolean isCustomImage()
	{
		return FIsCustomImage != null && FIsCustomImage.equals("1");
	}

	public void setFIsCustomImage(String isCustomImage)
	{
		FIsCustomImage = isCustomImage;
	}

	public String getFIdentifyIcon()
	{
		return FIdentifyIcon;
	}

	public void setFIdentifyIcon(String identifyIcon)
	{
		FIdentifyIcon = identifyIcon;
	}

	public String getFIdentifyColor()
	{
		return FIdentifyColor;
	}

	public void setFIdentifyColor(String fIdentifyColor)
	{
		FIdentifyColor = fIdentifyColor;
	}

	public String getFViewPriority()
	{
		return FViewPriority;
	}

	public void setFViewPriority(String viewPriority)
	{
		FViewPriority = viewPriority;
	}

	public String getFIsFavorties()
	{
		return FIsFavorties;
	}

	public boolean isFavorite()
	{
		return FIsFavorties != null && FIsFavorties.equals("1");
	}

	/**
	 * Writes "1" or "0", matching what isFavorite reads, so calling setFavorite(true) and then
	 * isFavorite() gives true.
	 */
	public void setFavorite(boolean favorite)
	{
		FIsFavorties = favorite ? "1" : "0";
	}

	public void setFIsFavorties(String isFavorties)
	{
		FIsFavorties = isFavorties;
	}

	public String getFIsOverall()
	{
		return FIsOverall;
	}

	/**
	 * Calls equals on the field, so FIsOverall must not be null. With the default "0" this returns
	 * false.
	 */
	public boolean isOverall()
	{
		return FIsOverall.equals("1");
	}

	public void setFIsOverall(String isOverall)
	{
		FIsOverall = isOverall;
	}

	public int getFSeq() {
		return FSeq;
	}

	public void setFSeq(int fSeq) {
		FSeq = fSeq;
	}

	// 按楼层数值排序
	@Override
	public int compareTo(Room another) {
		// Both floors must be decimal integer strings, otherwise Integer.valueOf throws
		// NumberFormatException. Comparing them as numbers puts floor "2" before "10", where
		// string order would put "10" first. A negative floor such as "-1" sorts before "1".
		int otherffoor = Integer.valueOf(another.getFFloor()).intValue(); 
		return Integer.valueOf(FFloor).compareTo(Integer.valueOf(otherffoor));
	}

}
