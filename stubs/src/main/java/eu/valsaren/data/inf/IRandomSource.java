// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.data.inf;

import eu.valsaren.dataManagement.sources.IDataSourceListener;
import eu.valsaren.dataManagement.sources.IHistoricalDataProvider;
import eu.valsaren.dataManagement.strategies.IStorageStrategyDescriptor;
import eu.valsaren.observables.IObservable;

import java.util.Map;

/**
 * A data source of timestamped random integers, polled by the host.
 */
public interface IRandomSource {

    interface IRandomSourceRandomDataOutput {
        void setRandomInteger(Integer value);

        Integer getRandomInteger();

        void setTimestamp(long timestamp);
    }

    IRandomSourceRandomDataOutput getRandomData();

    void setParameterDelay(int delay);

    Double getMeasurement(IObservable observable);

    void setStrategy(IStorageStrategyDescriptor strategy);

    IStorageStrategyDescriptor getStrategy();

    String getAggregationKey(IRandomSourceRandomDataOutput tuple);

    IHistoricalDataProvider getHistoricalDataProvider();

    Map<String, String> getIdsNamesMap();

    void setDataSourceListener(IDataSourceListener listener);
}
