package app.core;

/** The server graph, sub-graph and view that a connection was found in, sent again to rebuild it. */
public class GraphSelection {
    public Integer graphIdx;
    public Integer subGraphIdx;
    public Integer viewIdx;
}
