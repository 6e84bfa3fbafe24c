package com.gartanix.xmpp.entity.Many.otherbehavior;

import java.io.Serializable;
import java.util.List;

/**
 * The members whose play addresses are asked for.
 */
public class RequestActReqPgBody implements Serializable {
    private List<String> numbers;

    public RequestActReqPgBody(List<String> numbers) {
        this.numbers = numbers;
    }
}
