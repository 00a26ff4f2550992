/*
 * One parsed CSV row for an event: id, description, type, level.
 */
package com.dravofen.fspop.g;

// ADBrix配置结构
class AdbEventConfig
{
    public int id;
    public String desc;
    public String type;
    public int level;
}
