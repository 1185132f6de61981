// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.families.datatypes.events;

import java.io.Serializable;
import java.util.Date;

/**
 * An event found for a stock.
 */
public interface IFEvent extends Serializable {

    double getImpactValue();

    String getStock();

    Date getStartTime();
}
