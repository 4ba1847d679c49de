/*
 * Plain holder for one store item: preview image, purchase status, price, texts and key.
 */
package com.galririo.settings;

class PurchaseItemModel {
	int previewImageId;
	PurchaseStatus status;
	float price;
	String title;
	String summary;
	String key;
}
