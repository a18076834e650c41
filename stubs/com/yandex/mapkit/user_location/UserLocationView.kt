// Stand-in for Yandex MapKit (a map renderer that can't be had here): the user-location marker
// parts, kept so a test can read their icons back.
package com.yandex.mapkit.user_location

import com.yandex.mapkit.geometry.Circle
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CircleMapObject
import com.yandex.mapkit.map.PlacemarkMapObject

class UserLocationView {
    val pin = PlacemarkMapObject(null, Point())
    val arrow = PlacemarkMapObject(null, Point())
    val accuracyCircle = CircleMapObject(null, Circle(Point(), 0f))
}
