/*
 * Maps a status number from Period to a planet drawable, with 1 to 3 getting their own image.
 */
package com.jaldavan.zaca.w.model;

import com.jaldavan.zaca.w.R;

public class Planet {

    public static int getResourceId(int statusNumber){

        int ret = R.drawable.planet_004;

        switch (statusNumber){
            // Because default shares the case 4 branch, any value outside 1–3 gets planet_004.
            default:
            case 4:
                ret = R.drawable.planet_004;
                break;
            case 1:
                ret = R.drawable.planet_001;
                break;
            case 2:
                ret = R.drawable.planet_002;
                break;
            case 3:
                ret = R.drawable.planet_003;
                break;
        }

        return ret;
    }

}
