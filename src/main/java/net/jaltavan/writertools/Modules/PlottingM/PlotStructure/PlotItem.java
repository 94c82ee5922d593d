/*
 * Holds one public name string, set by the constructor.
 */
package net.jaltavan.writertools.Modules.PlottingM.PlotStructure;

public class PlotItem {

    public String name;

    public PlotItem(String name){
        this.name = name;
    }
}
