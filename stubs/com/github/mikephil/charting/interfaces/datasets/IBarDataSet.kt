// Stand-in for MPAndroidChart's IBarDataSet: the element type of BarData's data sets.
package com.github.mikephil.charting.interfaces.datasets

interface IBarDataSet
