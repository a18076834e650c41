// Stand-in for Yandex MapKit search (a map renderer that can't be had here).
package com.yandex.mapkit.search

enum class SearchManagerType { ONLINE, OFFLINE, COMBINED }
