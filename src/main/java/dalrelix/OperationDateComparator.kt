package dalrelix

import viewdata.OperationViewData

// Orders operations from the newest date to the oldest
class OperationDateComparator<T> : Comparator<T> {

    /**
     * Both arguments must be OperationViewData, otherwise the cast throws ClassCastException.
     */
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as OperationViewData).date, (o1 as OperationViewData).date)
    }
}
