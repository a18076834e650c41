package filter

/**
 * The ride selection of a ride list adapter (RideAdapterBase.selection); it holds no members yet.
 */
class RideFilter
