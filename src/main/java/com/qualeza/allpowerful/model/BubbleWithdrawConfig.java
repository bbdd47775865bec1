package com.qualeza.allpowerful.model;

import java.util.List;

/**
 * Withdrawal options plus the user's current status, shaped as in the sample below.
 */
public class BubbleWithdrawConfig {

    /**
     * config : [{"type":10,"id":1,"label":"","amount":2,"status":10,"selectable":100}]
     * myStatus : {"signDays":3,"todayRedpacket":1000,"status":5}
     */

    public MyStatus myStatus;
    /**
     * A list, so several options may arrive; null when the key is absent.
     */
    public List<Config> config;

    public class Config {
        /**
         * type : 10
         * id : 1
         * label :
         * amount : 2
         * status : 10
         * selectable : 100
         */

        public int type;
        public int id;
        public String label;
        public int amount;
        public int status;
        public int selectable;
    }

    /**
     * A single object, not a list, in the sample.
     */
    public class MyStatus {
        /**
         * signDays : 3
         * todayRedpacket : 1000
         * status : 5
         */

        public int signDays;
        public int todayRedpacket;
        /**
         * Separate from Config.status; both are ints.
         */
        public int status;
    }

    // {
    //     "config": [
    //     {
    //         "type": 10,
    //             "id": 1,
    //             "label": "",
    //             "amount": 2,
    //             "status": 10,
    //             "selectable": 100
    //     }
    //   ],
    //     "myStatus": {
    //     "signDays": 3,
    //             "todayRedpacket": 1000,
    //             "status": 5
    //
    // }
    // }
}
