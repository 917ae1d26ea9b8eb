/* Stand-in for the device's libF4_MDS.so, which ZJReader loads and no Java code calls: it is empty. */
