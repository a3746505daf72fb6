// Stand-in for the AMap search SDK's PoiItemDetail, the type of OnPoiSearchListener's detail callback.
// The stand-in PoiSearch runs no detail searches, so none is ever made.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
    private PoiItemDetail() {
    }
}
