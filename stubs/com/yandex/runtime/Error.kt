// Stand-in for Yandex MapKit's runtime (a map renderer that can't be had here): an error reported
// to a listener.
package com.yandex.runtime

interface Error
