/*
 * Maps a video file name to a bundled raw resource. It normalizes the name and searches mp4String,
 * and the matching index picks the id in resources. getUri turns a found id into an
 * android.resource URI, which needs setContext to have been called first.
 */
package com.garmetro.ybjk.tv.exam.bean;

import android.content.Context;
import android.net.Uri;

import com.garmetro.ybjk.tv.R;

public class Mp4Resource {
	public Context context = null;
	public int [] resources = {
			R.raw.kms_1,
			R.raw.kms_2,
			R.raw.kms_3,
			R.raw.kms_3_3_1_3,
			R.raw.kms_3_3_1_7,
			R.raw.kms_3_3_1_8,
			R.raw.kms_3_3_2_4,
			R.raw.kms_3_3_2_16,
			R.raw.kms_3_4_1_4,
			R.raw.kms_3_4_1_8,
			R.raw.kms_3_4_1_9,
			R.raw.kms_3_4_1_11,
			R.raw.kms_3_4_1_13,
			R.raw.kms_3_4_1_14,
			R.raw.kms_3_4_2_11,
			R.raw.kms_4 ,
			R.raw.kms_4_1_2_5,
			R.raw.kms_4_1_2_8,
			R.raw.kms_4_2_2_2,
			R.raw.kms_5,
			R.raw.kms_6,
			R.raw.kms_7,
			R.raw.kms_8
	};
	
	/**
	 * 考试资源文件名列表，与 resources 按下标一一对应
	 */
	public String[] mp4String = {
			"kms_1",
			"kms_2",
			"kms_3",
			"kms_3_3_1_3",
			"kms_3_3_1_7",
			"kms_3_3_1_8",
			"kms_3_3_2_4",
			"kms_3_3_2_16",
			"kms_3_4_1_4",
			"kms_3_4_1_8",
			"kms_3_4_1_9",
			"kms_3_4_1_11",
			"kms_3_4_1_13",
			"kms_3_4_1_14",
			"kms_3_4_2_11",
			"kms_4" ,
			"kms_4_1_2_5",
			"kms_4_1_2_8",
			"kms_4_2_2_2",
			"kms_5",
			"kms_6",
			"kms_7",
			"kms_8",
	};

	/**
	 * 根据视频文件名查找对应的raw资源，找不到时返回0
	 */
	public int getMp4Resource(String videoFile){
		String video_name = videoFile.replace(".flv","");
		video_name = video_name.replace(".mp4","");
		video_name = video_name.replace(".","_");

		// 0 means no match. Generated resource ids are positive, so getUri treats 0 as not found.
		int resource = 0;
		for (int i=0; i<mp4String.length; i++) {
			if (mp4String[i].equals(video_name)) {
				resource = resources[i];
				break;
			}
		}
		return resource;
	}
	
	public String getMp4ResourceName(String videoFile){
		String video_name = videoFile.replace(".flv","");
		video_name = video_name.replace(".mp4","");
		// Unlike getMp4Resource, this adds a dh prefix and does no lookup, so it returns a name
		// whether or not a resource exists.
		if (!video_name.startsWith("dh")) {
			video_name = "dh" + video_name;
		}
		video_name = video_name.replace(".","_");
		return video_name;
	}
	
	public Uri getUri(String videoFile) {
		Uri videoUri = null;
		int resource = getMp4Resource(videoFile);
		// Returns null when no resource matched, without touching context.
		if (resource > 0) {
        	videoUri  = Uri.parse(new StringBuilder().append("android.resource://").append(context.getPackageName())
        			.append("/").append(resource).toString());
        }
		return videoUri;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
}
