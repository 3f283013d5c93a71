/*
 * Plain JUnit tests without Robolectric for WeightUnit.getTransWeightUnitResult and CategoryList's
 * weight bookkeeping. Every assertion uses delta 0, so rounding must give exactly the listed
 * value. One table covers every unit pair, and the 16 categories are filled to check the unit
 * switch.
 */
package com.torvirix.checkingbrick;

import org.junit.Test;

import static com.torvirix.checkingbrick.WeightUnit.GRAM;
import static com.torvirix.checkingbrick.WeightUnit.KG;
import static com.torvirix.checkingbrick.WeightUnit.LB;
import static com.torvirix.checkingbrick.WeightUnit.OUNCE;
import static org.junit.Assert.assertEquals;

/**
 * The rules the category overview, category list and list actions rest on: unit conversion with
 * its rounding, and the CategoryList totals, unchecked count, percentages and unit switch.
 */
public class WeightRulesTest {

	@Test
	public void convertsBetweenEveryPairOfUnitsRoundingHalfUp() {
		// weight, from, to, expected: grams to whole numbers, the rest to 3 decimals half-up
		double[][] cases = {
				{1234.5678, GRAM, GRAM, 1234.5678}, {1234.5678, GRAM, KG, 1.235},
				{10, GRAM, OUNCE, 0.353}, {1000, GRAM, LB, 2.205},
				{1.2346, KG, GRAM, 1235}, {1.2346, KG, KG, 1.2346},
				{1, KG, OUNCE, 35.274}, {1, KG, LB, 2.205},
				{1.5, OUNCE, GRAM, 43}, {16, OUNCE, KG, 0.454},
				{1.2346, OUNCE, OUNCE, 1.2346}, {1, OUNCE, LB, 0.063},
				{1, LB, GRAM, 454}, {1, LB, KG, 0.454},
				{0.0001, LB, OUNCE, 0.002}, {1.2346, LB, LB, 1.2346},
				{5, GRAM, 4, 0}, {5, 4, GRAM, 0}};
		// Units travel as doubles in the table and are cast back to int. For example, 1234.5678 g
		// to kg is 1.2345678, rounded to 1.235, and 1.5 oz is 42.52 g, rounded to 43. The last two
		// rows expect 0 when either unit is 4.
		for (double[] c : cases) {
			assertEquals(c[0] + " from " + c[1] + " to " + c[2], c[3],
					WeightUnit.getTransWeightUnitResult(c[0], (int) c[1], (int) c[2]), 0);
		}
	}

	@Test
	public void totalsCountAndPercentagesUseQuantitiesAndTruncate() {
		// Traced: the checked weight is 0.5×3 + 0.3337 + 1.0 = 2.8337, cut to 2.833, and the
		// unchecked weight is 0.2×2 + 0.1×5 = 0.9. Clothing is 1.5/2.833 = 52.9% and tent
		// 0.333/2.833 = 11.8%, truncated to 52 and 11. The unchecked count is 2 items, not 7
		// units.
		CategoryList list = new CategoryList("t");
		list.getCategory(CategoryList.CLOTHING).add(item(0.5, 3, true));
		list.getCategory(CategoryList.CLOTHING).add(item(0.2, 2, false));
		list.getCategory(CategoryList.TENT_SHELTERS).add(item(0.3337, 1, true));
		list.getCategory(CategoryList.EDIT).add(item(1.0, 1, true));
		list.getCategory(CategoryList.EDIT).add(item(0.1, 5, false));

		assertEquals(2.833, list.totalCheckedWeight(), 0);
		assertEquals(1.5, list.weightClothing, 0);
		assertEquals(0.333, list.weightTentShelters, 0);
		assertEquals(0.9, list.weightTotalUnchecked, 0);
		assertEquals(2, list.getTotalUncheckItemCount());
		assertEquals(52, list.getWeightPercentage(CategoryList.CLOTHING));
		assertEquals(11, list.getWeightPercentage(CategoryList.TENT_SHELTERS));
		assertEquals(35, list.getWeightPercentage(CategoryList.EDIT));
		assertEquals(0, list.getWeightPercentage(CategoryList.SLEEPING));

		// After the reset all five items are unchecked, and a zero total gives 0 percent.
		list.resetAllChecked();
		assertEquals(0, list.totalCheckedWeight(), 0);
		assertEquals(5, list.getTotalUncheckItemCount());
		assertEquals(0, list.getWeightPercentage(CategoryList.CLOTHING));
	}

	@Test
	public void switchWeightUnitConvertsEveryCategoryAndTotals() {
		CategoryList list = new CategoryList("t");
		int checked = 0, unchecked = 0;
		// Category i holds a 1000 g item of quantity i % 3 + 1, checked when i is even; the even
		// categories add up to 16 units and the odd ones to 15.
		for (int i = 0; i < 16; i++) {
			list.getCategory(i).add(item(1000, i % 3 + 1, i % 2 == 0));
			if (i % 2 == 0) {
				checked += i % 3 + 1;
			} else {
				unchecked += i % 3 + 1;
			}
		}

		assertEquals(KG, list.switchWeightUnit(KG));
		assertEquals(KG, list.getUnit());
		for (int i = 0; i < 16; i++) {
			assertEquals("category " + i, 1.0, list.getCategory(i).get(0).getWeight(), 0);
		}
		assertEquals(checked, list.weightTotal, 0);
		assertEquals(unchecked, list.weightTotalUnchecked, 0);
		assertEquals(8, list.getTotalUncheckItemCount());

		list.switchWeightUnit(GRAM);
		for (int i = 0; i < 16; i++) {
			assertEquals("category " + i, 1000.0, list.getCategory(i).get(0).getWeight(), 0);
		}
		assertEquals(checked * 1000, list.weightTotal, 0);
	}

	private static Item item(double weight, int quantity, boolean checked) {
		Item item = new Item("i");
		item.setWeight(weight);
		item.setQuantity(quantity);
		item.setChecked(checked);
		return item;
	}
}
