/*
 * Holds one weather report: an id, a code, a place name, a list of conditions, and nested
 * temperature, humidity and wind values, all read through getters only. Weather, Main and Wind are
 * inner, non-static classes, so each instance belongs to an enclosing WeatherData. Temperature and
 * wind speed are stored as floats but returned as ints, while toString prints the raw floats.
 */
package ru.dalrenex.core.model;

import java.util.Arrays;
import java.util.List;

public class WeatherData {
    private long id;
    private int code;
    private String name;

    private List<Weather> weather;
    private Main main;
    private Wind wind;

    public int getCode() {
        return code;
    }

    public long getId() {
        return id;
    }

    public Main getMain() {
        return main;
    }

    public String getName() {
        return name;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public Wind getWind() {
        return wind;
    }

    @Override
    public String toString() {
        // A null weather list prints as null instead of failing on toArray.
        return "WeatherData{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", code=" + code +
                ", weather=" + (weather != null ? Arrays.toString(weather.toArray()) : "null") +
                ", main=" + main +
                ", wind=" + wind +
                '}';
    }

    public class Weather {
        private long id;
        private String description, icon;

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public long getId() {
            return id;
        }

        @Override
        public String toString() {
            // Leaves out the icon.
            return "Weather{" +
                    "id=" + id +
                    ", description='" + description + '\'' +
                    '}';
        }
    }

    public class Wind {
        private float speed;

        public int getSpeed() {
            // The cast drops the fraction toward zero: 5.9 becomes 5 and -2.7 becomes -2.
            return (int) speed;
        }

        @Override
        public String toString() {
            return "Wind{" +
                    "speed=" + speed +
                    '}';
        }
    }

    public class Main {
        private float temp;
        private int humidity;

        public int getHumidity() {
            return humidity;
        }

        public int getTemp() {
            // Truncates like getSpeed, so 21.8 yields 21 and -0.5 yields 0.
            return (int) temp;
        }

        @Override
        public String toString() {
            return "Main{" +
                    "temp=" + temp +
                    ", humidity=" + humidity +
                    '}';
        }
    }
}
