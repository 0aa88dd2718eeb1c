package com.vallania.core.bean;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    /**
     * The codes start at -1, so a value the server did not send is told apart from a real 0.
     */
    public int code = -1;
    public int status = -1;
    public int result = -1;
    public String msg;
}
