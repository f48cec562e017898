package amistad.framework.pl.core.sqlBuilderSystem.sorter

class SortCreator() {

    /**
     * Keyed by column, so each column has at most one sort. The map keeps insertion order, which
     * becomes the ORDER BY priority.
     */
    protected val sortMap = mutableMapOf<String, SortOption>()

// Методы получения информации ----------------------------------------------------

    val sortOptions get() = sortMap.values

// Методы очистки -----------------------------------------------------------------

    fun clearFilter() {
        sortMap.clear()
    }

// Добавление и удаление элементов --------------------------------------------------------------------

        /**
         * Метод для добавления сортировки
         * @param sortOption (SortOption) - Обьект для подстановки, с оператором
         */
        fun addToSorter(sortOption: SortOption) {
        // A second option for the same column replaces the first but keeps the first one's place
        // in the order.
        sortMap[sortOption.column] = sortOption
        }

    /**
     * Метод для добавления сортировки
     * @param column (String) - Столбец для сортировки
     * @param func - Функция, создающая сортировку для столбца
     */
    fun addToSorter(column: String, func: (column: String) -> SortOption) {
        sortMap[column] = func(column)
    }

    /**
     * Метод для удаления сортировки передав столбец, к которому у этой сортировки доступ
     * @param column (String) - Столбец, для которого нужно удалить сортировку
     */
    fun removeFromSorter(column: String) {
        if(sortMap.containsKey(column))
            sortMap.remove(column)
    }

// Методы правильной передачи информации ------------------------------------------

        fun copyTo(sortCreator: SortCreator) {
            // The target is cleared first, so it ends up with exactly these options rather than a
            // merge. The option objects are shared, not rebuilt.
            sortCreator.sortMap.apply {
            clear()
            putAll(sortMap)
            }
        }
}
