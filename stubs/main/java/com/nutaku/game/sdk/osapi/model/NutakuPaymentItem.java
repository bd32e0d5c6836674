package com.nutaku.game.sdk.osapi.model;

/**
 * Stand-in for the Nutaku billing API's payment item: it keeps what it is given.
 */
public class NutakuPaymentItem {
	private String itemId;
	private String itemName;
	private String description;
	private int unitPrice;
	private String imageUrl;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(int unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
