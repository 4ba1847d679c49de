package com.galririo.models;

/**
 * One koi of a pond. fromDB is true once the koi has its row in the database, under id.
 */
public class KoiModel {
	public enum KoiSize {
		SMALL, MEDIUM, BIG
	}

	public String species;
	public KoiSize size;
	public boolean fromDB;
	public int pondId;
	long id;
}
