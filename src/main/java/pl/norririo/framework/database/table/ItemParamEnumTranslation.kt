/*
 * Holds SQL names for the item_param_enum_translation table, which maps an item_param_enum_id and
 * a lang to a name. Each column constant is table-qualified.
 */
package pl.norririo.framework.database.table

interface ItemParamEnumTranslation {
    interface Columns {
        companion object {
            const val ITEM_PARAM_ENUM_ID = "item_param_enum_translation.item_param_enum_id"
            const val LANG = "item_param_enum_translation.lang"
            const val NAME = "item_param_enum_translation.name"
        }
    }

    companion object {
        const val TABLE_NAME = "item_param_enum_translation"
    }
}
