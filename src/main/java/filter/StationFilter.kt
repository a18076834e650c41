package filter

/**
 * The station filter of a ride list adapter (RideAdapterBase.filter); it holds no members yet.
 */
class StationFilter
