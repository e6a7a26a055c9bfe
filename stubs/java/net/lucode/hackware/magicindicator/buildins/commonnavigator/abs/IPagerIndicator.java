// Stand-in for MagicIndicator (not served): the indicator drawn over a CommonNavigator's titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The titles' positions, in title order, after each layout. */
    void onPositionDataProvide(List<PositionData> dataList);
}
