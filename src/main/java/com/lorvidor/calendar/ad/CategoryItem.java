/*
 * Holds one news entry, with date, title, source, category, url and image URLs, and defines how
 * entries are ordered and compared. Lists sort newest date first, and two entries are equal when
 * their url matches. An entry with no images also serves as the ad placeholder row in
 * CategoryListAdapter.
 */
package com.lorvidor.calendar.ad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryItem implements Comparable<CategoryItem>, Serializable {


	private String date;
	private String title;
	private String source;
	private String category;
	private String url;
	private List<String> images ;

	public CategoryItem(){
		// Starting with an empty list makes getImages().size() return 0, which the adapter reads
		// as an ad slot; setImages replaces the list reference.
		images = new ArrayList<>();
	}


	@Override
	public int compareTo(CategoryItem another) {//降序自动排序
		if(another.getDate()==null||this.getDate()==null){
			return (this.getDate()==null ? 1 : 0) - (another.getDate()==null ? 1 : 0);
		}else{
			return another.getDate().compareTo(this.getDate());
		}
	}

	public String getDate() {
		return date;
	}


	public String getTitle() {
		return title;
	}

	public List<String> getImages() {
		return images;
	}


	public String getSource() {
	    return source;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof CategoryItem)) return false;

		CategoryItem that = (CategoryItem) o;
		return this.getUrl() != null
				? this.getUrl().equals(that.getUrl())
				: that.getUrl() == null;
	}


	public String getUrl() {
		return url;
	}

	public void setDate(String date) {
	    this.date = date;
	}

	public void setTitle(String title) {
	    this.title = title;
	}

	@Override
	public int hashCode() {
		return this.getUrl() != null ? this.getUrl().hashCode() : 0;
	}


	public void setImages(List<String> images) {
	    this.images = images;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setUrl(String url) {
	    this.url = url;
	}

	@Override
	public String toString() {
		return "CategoryItem [date=" + date + ", title=" + title + ", source=" + source + ", category=" + category + ", url="
				+ url + ", images=" + images + "]";
	}



}
