package com.dalrorix.applock.obj;

/**
 * One template of the grid: a local one, an online one or the "create" tile, told apart by the
 * category.
 */
public class PhantomTemplate {
	private String id;
	private String title;
	private String category;
	private String price;
	private String legal = "";

	public PhantomTemplate(String id, String title, String category, String price) {
		this.id = id;
		this.title = title;
		this.category = category;
		this.price = price;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCategory() {
		return category;
	}

	public String getPrice() {
		return price;
	}

	public String getLegal() {
		return legal;
	}

	public void setLegal(String legal) {
		this.legal = legal;
	}
}
