/*
 * Declares the callback interfaces that pass events between parts of the app: weight unit changes,
 * total weight and category name refreshes, item edits and their outcome, saving, list refreshes,
 * and a shared-list reply carrying a UUID, list name and two flags.
 */
package com.torvirix.checkingbrick;

public class CallbackManager {
	public interface WeightUnitChangeListener{
		public void onWeightUnitChangeCallback(int unit);
	}

	public interface UpdateTotalWeightListener{
		public void onUpdateTotalWeightCallback();
	}

	public interface UpdateCategoryNameListener{
		public void onUpdateCategoryNameCallback();
	}

	public interface ItemEditListener{
		/**
		 * The category id and item position are passed with the item so the receiver can locate
		 * the entry being edited.
		 */
		public void onItemEditCallback(Item item, int categoryId, int itemPosition);
	}

	public interface ItemEditResultListener{
        public void onItemEditResultCallback(boolean success);
    }

	public interface SavingListener{
		public void onSavingCallback();
	}

	public interface UpdateListListener{
		public void onUpdateListCallback();
	}

	public interface UpdateItemEditorWeightUnitListener{
		/**
		 * Both the previous and the new unit are passed, so an implementer can convert weights
		 * already shown.
		 */
		public void onUpdateWeightUnitCallback(int oldUnit, int newUnit);
	}

	public interface ReplyGetShareListListener{
		public void onReplyGetShareListCallback(String uuid, String listName, boolean usePersonalPhoto,
                                                boolean isEditForce);
	}
}
