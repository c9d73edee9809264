package com.veldatro.haogongdao.wheelview;

/**
 * The items of a wheel, shown by their toString().
 */
public class ArrayWheelAdapter<T> {

	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public String getItem(int index) {
		return items[index] == null ? "" : items[index].toString();
	}
}
