package com.qualeza.allpowerful.model;

import java.util.List;

/**
 * One page of results; content holds the items for page out of totalPages.
 */
public class BubblePage<T> {
    public int totalPages;
    public int totalCount;
    public int page;
    public List<T> content;

    // {
    //     "totalPages": 1,
    //     "totalCount": 1,
    //     "page": 1,
    //     "content": [
    //       {
    //         "id": 1,
    //         "uid": 1,
    //         "amount": 1,
    //         "ctime": 1,
    //         "id": 1,
    //         "msg": ""
    //       }
    //     ]
    // }
}
