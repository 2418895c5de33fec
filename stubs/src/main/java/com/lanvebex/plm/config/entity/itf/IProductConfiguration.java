// Stand-in for the platform's product-configuration handle (type only here).
package com.lanvebex.plm.config.entity.itf;

public interface IProductConfiguration {
}
