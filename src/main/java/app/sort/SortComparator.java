/*
 * Orders three kinds of element, chosen by the constructor's kind: 0 sorts SortableItem by sortKey
 * from high to low, 1 sorts Item.Entry by key ascending, and any other value sorts File by name
 * descending.
 */
package app.sort;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;

import checks.NullChecks;

import model.Item;

import text.TextEncoding;

public final class SortComparator implements Comparator {
  public final int kind;

  public SortComparator(int kind) {
    this.kind = kind;
  }

  @Override
  public final int compare(Object a, Object b) {
    int currentKind = this.kind;
    if (currentKind != 0) {
      if (currentKind != 1) {
        File firstFile = (File)a;
        File secondFile = (File)b;
        Charset charset = TextEncoding.CHARSET;
        // The operands are swapped, so "b.txt" sorts before "a.txt".
        return secondFile.getName().compareTo(firstFile.getName());
      } else {
        Item.Entry firstEntry = (Item.Entry)a;
        Item.Entry secondEntry = (Item.Entry)b;
        return firstEntry.getKey().compareTo(secondEntry.getKey());
      }
    } else {
      SortableItem firstItem = (SortableItem)a;
      SortableItem secondItem = (SortableItem)b;
      NullChecks.checkParameterNotNull(secondItem, "o2");
      // getClass() throws NullPointerException when firstItem is null.
      firstItem.getClass();
      // descending by sort key; an item without a key on the left sorts first
      int result = 1;
      Long key = firstItem.sortKey;
		if (key == null) {
			return secondItem.sortKey == null ? 0 : -1;
		}
      long firstKey = key;
      key = secondItem.sortKey;
		if (key == null) {
			return 1;
		}
      long secondKey = key;
		// For keys 5 and 3 this returns -1, so 5 sorts first; equal keys return 0, and a larger
		// second key leaves result at 1.
		if (secondKey < firstKey) {
			return -1;
		}
	  if (secondKey == firstKey) {
		  result = 0;
	  }
      return result;
    }
  }
}
