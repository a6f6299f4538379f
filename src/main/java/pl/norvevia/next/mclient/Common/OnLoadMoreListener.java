package pl.norvevia.next.mclient.Common;

/**
 * Interface for ReyclerView
 */
public interface OnLoadMoreListener {
    /**
     * Single abstract method, so implementations can be given as lambdas.
     */
    void onLoadMore();
}
