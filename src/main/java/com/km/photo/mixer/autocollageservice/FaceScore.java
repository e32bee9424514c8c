/*
 * Pairs an image path with the face-detection confidence FaceSorter measured for it, the value it
 * sorts by.
 */
package com.km.photo.mixer.autocollageservice;

public class FaceScore
{
	private float confidence;

	private String path;

	public float getConfidence()
	{
		return confidence;
	}

	public void setConfidence(float confidence)
	{
		this.confidence = confidence;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public String getPath()
	{
		return path;
	}
}
