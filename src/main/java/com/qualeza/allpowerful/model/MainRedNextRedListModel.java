/*
 * Wraps a list of NextRedModel entries; in the sample below, sequenceNow counts up toward
 * sequenceTotal and each entry has its own timeLimit.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class MainRedNextRedListModel {
    public List<NextRedModel> dataList;


//
//    {
//        "dataList": [
//        {
//            "sequenceNow": 1,
//                "sequenceTotal": 3,
//                "timeLimit": 3
//        },
//        {
//            "sequenceNow": 2,
//                "sequenceTotal": 3,
//                "timeLimit": 6
//        }
//  ]
//}
}
