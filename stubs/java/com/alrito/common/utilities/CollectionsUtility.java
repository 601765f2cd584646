// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utilities;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/** List helpers. A null list is treated as empty; results are new modifiable lists. */
public class CollectionsUtility {

	/** The first item (typed as the caller expects), or null for an empty or missing list. */
	@SuppressWarnings("unchecked")
	public static <T> T getFirst(List<?> list) {
		return list == null || list.isEmpty() ? null : (T) list.get(0);
	}

	public static <T> T getLast(List<T> list) {
		return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
	}

	public static <T> T getFirstMatching(Collection<T> items, Predicate<? super T> predicate) {
		if (items == null)
			return null;
		for (T item : items)
			if (predicate.test(item))
				return item;
		return null;
	}

	/** The index of the first item that matches the given one, or -1. */
	public static <T> int find(List<? extends T> items, Matcher<T> matcher, T item) {
		if (items == null)
			return -1;
		for (int i = 0; i < items.size(); i++)
			if (matcher.match(items.get(i), item))
				return i;
		return -1;
	}

	public static <T> List<T> filter(Collection<T> items, Predicate<? super T> predicate) {
		List<T> result = new ArrayList<>();
		if (items == null)
			return result;
		for (T item : items)
			if (predicate.test(item))
				result.add(item);
		return result;
	}

	/** Each item converted, in order; items converted to null are left out. */
	public static <S, T> List<T> convert(Collection<? extends S> items, Converter<? super S, ? extends T> converter) {
		List<T> result = new ArrayList<>();
		if (items == null)
			return result;
		for (S item : items) {
			T converted = converter.convert(item);
			if (converted != null)
				result.add(converted);
		}
		return result;
	}

	/** The items grouped by key, keys in order of first appearance. */
	public static <K, T> Map<K, List<T>> mapList(Collection<T> items, Function<? super T, K> keyGetter) {
		Map<K, List<T>> result = new LinkedHashMap<>();
		if (items == null)
			return result;
		for (T item : items)
			result.computeIfAbsent(keyGetter.apply(item), k -> new ArrayList<>()).add(item);
		return result;
	}

	/** The list kept under the key, put in first when absent. */
	public static <K, V> List<V> getOrAdd(K key, Map<K, List<V>> map) {
		return map.computeIfAbsent(key, k -> new ArrayList<>());
	}

	/** All the lists' items in one list, in order. */
	@SafeVarargs
	public static <T> List<T> join(List<? extends T>... lists) {
		List<T> result = new ArrayList<>();
		if (lists == null)
			return result;
		for (List<? extends T> list : lists)
			if (list != null)
				result.addAll(list);
		return result;
	}

	/** A modifiable list holding the item. */
	public static <T> List<T> toList(T item) {
		List<T> result = new ArrayList<>();
		result.add(item);
		return result;
	}

	/** A modifiable list of the items. */
	@SafeVarargs
	public static <T> List<T> asList(T... items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	/** The sum of the values the getter gives (null items and values count as zero). */
	public static <T> BigDecimal totalize(Collection<T> items, Function<? super T, BigDecimal> getter) {
		BigDecimal total = BigDecimal.ZERO;
		if (items == null)
			return total;
		for (T item : items) {
			BigDecimal value = item == null ? null : getter.apply(item);
			if (value != null)
				total = total.add(value);
		}
		return total;
	}

	/**
	 * Splits two lists by the matcher: intersection gets the items of first that match an item of
	 * second, onlyInFirst the other items of first, onlyInSecond the items of second that match no
	 * item of first.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T> void compareTwoLists(List<? extends T> first, List<? extends T> second, Matcher<? super T> matcher,
			List intersection, List onlyInFirst, List onlyInSecond) {
		List<? extends T> firstItems = first == null ? List.of() : first;
		List<? extends T> secondItems = second == null ? List.of() : second;
		boolean[] secondMatched = new boolean[secondItems.size()];
		for (T item : firstItems) {
			boolean matched = false;
			for (int i = 0; i < secondItems.size(); i++) {
				if (matcher.match(item, secondItems.get(i))) {
					matched = true;
					secondMatched[i] = true;
				}
			}
			if (matched)
				intersection.add(item);
			else
				onlyInFirst.add(item);
		}
		for (int i = 0; i < secondItems.size(); i++)
			if (!secondMatched[i])
				onlyInSecond.add(secondItems.get(i));
	}

	/**
	 * Brings second to the size of first: missing items are made by the creator and added at the
	 * end, extra items are removed from the end.
	 */
	public static <T> void makeSecondSameSize(List<?> first, List<T> second, ObjectCreator<? extends T> creator) {
		int size = first == null ? 0 : first.size();
		while (second.size() > size)
			second.remove(second.size() - 1);
		while (second.size() < size)
			second.add(creator.create());
	}

	/**
	 * A creator that gives the list's first item (removing it from the list), or the given
	 * creator when the list is empty.
	 */
	public static <T> ObjectCreator<T> removeFirstOrCreateNewCreator(List<? extends T> list, ObjectCreator<T> creator) {
		if (list == null || list.isEmpty())
			return creator;
		T first = list.remove(0);
		return () -> first;
	}
}
