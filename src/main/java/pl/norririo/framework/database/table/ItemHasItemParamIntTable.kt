/*
 * Holds SQL names for the item_has_item_param_int table, whose rows pair an item with a param id
 * and an integer value. All three column constants are table-qualified.
 */
package pl.norririo.framework.database.table

interface ItemHasItemParamIntTable {
    interface Columns {
        companion object {
            const val ITEM_ID = "item_has_item_param_int.item_id"
            const val ITEM_PARAM_ID = "item_has_item_param_int.item_param_id"
            const val VALUE = "item_has_item_param_int.value"
        }
    }

    companion object {
        const val TABLE_NAME = "item_has_item_param_int"
    }
}
